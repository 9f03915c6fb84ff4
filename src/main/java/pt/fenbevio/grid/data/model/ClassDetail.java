/*
 * Has only getters, so instances are filled without constructors or setters. An int field left
 * unfilled reads as 0, which for status means free.
 */
package pt.fenbevio.grid.data.model;

/**
 * The detail of one class as the server sends it: status 0 free, 1 booked, 2 not available.
 */
public class ClassDetail {

    private int id;
    private String modalidade;
    private String date;
    private String inicio;
    private String fim;
    private int lotacao;
    private int vagas;
    private int status;

    public int getId() {
        return id;
    }

    public String getModalidade() {
        return modalidade;
    }

    public String getDate() {
        return date;
    }

    public String getInicio() {
        return inicio;
    }

    public String getFim() {
        return fim;
    }

    public int getLotacao() {
        return lotacao;
    }

    public int getVagas() {
        return vagas;
    }

    public int getStatus() {
        return status;
    }
}
