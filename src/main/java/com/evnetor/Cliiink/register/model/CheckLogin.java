/*
 * Response type for the check-login request; it declares no fields to receive parsed values.
 */
package com.evnetor.Cliiink.register.model;

public class CheckLogin {
}
