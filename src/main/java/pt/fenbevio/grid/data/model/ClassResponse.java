package pt.fenbevio.grid.data.model;

/**
 * Wraps the single ClassDetail of one server reply.
 */
public class ClassResponse {

    private ClassDetail classDetail;

    public ClassDetail getClassDetail() {
        return classDetail;
    }
}
