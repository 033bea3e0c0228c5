/*
 * Holds one TestNG test, f, with an empty body, so running it checks nothing.
 */
package com.zallenor.test.main;

import org.testng.annotations.Test;

public class NewTest {

  @Test
  public void f() {
  }

}
