// Stand-in for the Facebook SDK's GraphResponse: the (empty) local answer to a GraphRequest.
package com.facebook;

public class GraphResponse {
    GraphResponse() {
    }
}
