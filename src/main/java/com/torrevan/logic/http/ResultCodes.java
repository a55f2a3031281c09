/*
 * Keeps the success and client-error result codes as strings.
 */
package com.torrevan.logic.http;

public class ResultCodes {
    public static final String SUCCESS_CODE = "200";
    public static final String CLIENT_ERROR_CODE = "400";
}
