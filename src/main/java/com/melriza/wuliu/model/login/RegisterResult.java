/*
 * Declares no fields or methods, so each instance carries no data.
 */
package com.melriza.wuliu.model.login;

public class RegisterResult {
}
