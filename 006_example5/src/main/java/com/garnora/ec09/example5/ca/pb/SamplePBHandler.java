/*
 * Subclass adding no members; it behaves exactly like PBHandler.
 */
package com.garnora.ec09.example5.ca.pb;

public class SamplePBHandler extends PBHandler {
}
