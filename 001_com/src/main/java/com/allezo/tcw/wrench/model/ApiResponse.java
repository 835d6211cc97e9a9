/*
 * Reply to the upload, of which postChunk reads only code, treating 0 as success.
 */
package com.allezo.tcw.wrench.model;

public class ApiResponse<T> {

    public int code;
}
