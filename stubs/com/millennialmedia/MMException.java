/*
 * Stand-in for the Millennial Media ad SDK, which no registry here serves: the error that
 * creating or showing an ad declares.
 */
package com.millennialmedia;

public class MMException extends Exception {
}
