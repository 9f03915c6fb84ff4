/*
 * Read-only event holder with no setters or constructor, so every field stays null unless it is
 * set by reflection.
 */
package pt.fenbevio.grid.data.model;

/**
 * A calendar event as the server sends it: its group, title, day, times, description and, when it
 * has one, a document link and the document's type ("pdf", "jpg", "png").
 */
public class Event {

    private String id;
    private String grupo;
    private String titulo;
    /**
     * The date and both times are kept as text; nothing here parses, orders or checks them.
     */
    private String data;
    private String inicio;
    private String fim;
    private String descricao;
    private String documento;
    private String tipoDocumento;

    public String getId() {
        return id;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getData() {
        return data;
    }

    public String getInicio() {
        return inicio;
    }

    public String getFim() {
        return fim;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getDocumento() {
        return documento;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }
}
