package pt.fenbevio.grid.data.model;

/**
 * What the occurrence detail screen shows.
 */
public class OcorrenciaView {
}
