/*
 * Declares an empty public class with no members.
 */
package com.zallenor.test.servicegateway;

public class TestServicegateway
{
}
