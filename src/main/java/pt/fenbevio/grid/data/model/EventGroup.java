package pt.fenbevio.grid.data.model;

/**
 * A group of calendar events as the server sends it; only passed through.
 */
public class EventGroup {
}
