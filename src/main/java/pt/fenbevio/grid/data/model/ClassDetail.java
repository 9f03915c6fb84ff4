package pt.fenbevio.grid.data.model;

/**
 * The detail of one class as the server sends it; only passed through.
 */
public class ClassDetail {
}
