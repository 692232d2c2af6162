package com.melriza.wuliu.model;

/**
 * An upload's reply: result is the relative path of the uploaded file.
 */
public class CommonFileResult extends Common1Result {
}
