package com.zallenor.test.main.test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Input stream over a local test file.
 */
public class TestFileINput extends FileInputStream {

	/**
	 * Throws FileNotFoundException, as FileInputStream does, when the file cannot be opened.
	 */
	public TestFileINput(File file) throws FileNotFoundException {
		super(file);
	}
}
