/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.elbelor.sdk.offerwall.innoclick;

class InnovalueMarker
{
}
