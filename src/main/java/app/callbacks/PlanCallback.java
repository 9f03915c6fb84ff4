/*
 * A DataCallback that delivers a Plan on success or an AppError.
 */
package app.callbacks;

import pt.fenbevio.grid.data.model.Plan;

public interface PlanCallback extends DataCallback<Plan> {
}
