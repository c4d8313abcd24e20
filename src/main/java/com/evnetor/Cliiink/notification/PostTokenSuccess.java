/*
 * Empty result type for the push-token post; it carries no fields.
 */
package com.evnetor.Cliiink.notification;

public class PostTokenSuccess {
}
