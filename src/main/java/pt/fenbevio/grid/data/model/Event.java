package pt.fenbevio.grid.data.model;

/**
 * A calendar event as the server sends it; only passed through.
 */
public class Event {
}
