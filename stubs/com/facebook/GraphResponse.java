// Stand-in for the Facebook SDK's GraphResponse (com.facebook.GraphResponse): the reply to a
// stand-in GraphRequest.
package com.facebook;

public class GraphResponse {

    GraphResponse() {
    }
}
