// Stand-in for the Facebook SDK's FacebookException (com.facebook.FacebookException): an error that
// a Facebook call reports.
package com.facebook;

public class FacebookException extends RuntimeException {
}
