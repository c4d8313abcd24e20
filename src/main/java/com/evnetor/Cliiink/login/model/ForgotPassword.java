/*
 * Declares an empty model type that has no fields or behavior of its own.
 */
package com.evnetor.Cliiink.login.model;

public class ForgotPassword {
}
