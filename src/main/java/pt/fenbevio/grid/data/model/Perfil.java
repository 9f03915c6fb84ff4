package pt.fenbevio.grid.data.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The member's profile; one row is cached. notificacao1..3 are the notification settings.
 */
@Entity
public class Perfil {

    @PrimaryKey
    private int id;

    private String nome;

    private String email;

    /**
     * Kept as text, so leading zeros and a plus sign are kept as they are.
     */
    private String telemovel;

    /**
     * A photo reference kept as text; nothing here loads or checks it.
     */
    private String foto;

    /**
     * The three switches are independent, and each is false until it is set.
     */
    private boolean notificacao1;

    private boolean notificacao2;

    private boolean notificacao3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTelemovel() {
        return telemovel;
    }

    public void setTelemovel(String telemovel) {
        this.telemovel = telemovel;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public boolean getNotificacao1() {
        return notificacao1;
    }

    public void setNotificacao1(boolean notificacao1) {
        this.notificacao1 = notificacao1;
    }

    public boolean getNotificacao2() {
        return notificacao2;
    }

    public void setNotificacao2(boolean notificacao2) {
        this.notificacao2 = notificacao2;
    }

    public boolean getNotificacao3() {
        return notificacao3;
    }

    public void setNotificacao3(boolean notificacao3) {
        this.notificacao3 = notificacao3;
    }
}
