/*
 * newInstance builds a success reply locally, with status "OK" and no error; the fields can only
 * be read.
 */
package pt.fenbevio.grid.data.model;

/**
 * The server's plain answer: status "OK" on success, else error carries its message.
 */
public class BaseResponse {

    private String status;

    private String error;

    public static BaseResponse newInstance() {
        BaseResponse response = new BaseResponse();
        response.status = "OK";
        return response;
    }

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }
}
