/*
 * Subclass of PD_Record that adds no fields or methods of its own.
 */
package com.zallenor.test.devicecloud.bean;

public class CD_Record extends PD_Record {
}
