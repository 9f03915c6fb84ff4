/*
 * A profile callback whose default onSuccess passes the Perfil on to onProfileLoaded, so
 * implementers override only that method.
 */
package app.callbacks;

import pt.fenbevio.grid.data.model.Perfil;

public interface ProfileCallback extends DataCallback<Perfil> {
    void onProfileLoaded(Perfil profile);

    default void onSuccess(Perfil profile) { onProfileLoaded(profile); }
}
