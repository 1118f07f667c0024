/*
 * Declares an empty public class with no fields or methods.
 */
package com.obtetix.demo.njvoice;

public class VoicePick {
}
