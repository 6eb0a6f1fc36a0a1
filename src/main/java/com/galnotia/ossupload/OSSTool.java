/*
 * An empty public class with no fields, methods or behavior.
 */
package com.galnotia.ossupload;

public class OSSTool {}
