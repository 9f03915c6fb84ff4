/*
 * Read-only holder of the login status and session hash; nothing here checks the status.
 */
package pt.fenbevio.grid.data.model;

/**
 * The login answer: status "OK" and the session hash.
 */
public class ResponseAuth {

    private String status;

    private String hash;

    public String getStatus() {
        return status;
    }

    public String getHash() {
        return hash;
    }
}
