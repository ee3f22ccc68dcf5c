/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.elbelor.sdk.offerwall.adapter;

class Placeholder {
}
