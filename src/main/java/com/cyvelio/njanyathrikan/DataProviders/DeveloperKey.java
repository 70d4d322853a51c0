/*
 * Holds one compile-time string constant that other code reads as DeveloperKey.DEVELOPER_KEY.
 */
package com.cyvelio.njanyathrikan.DataProviders;

public class DeveloperKey {

    public static final String DEVELOPER_KEY = "YOUR_API_KEY";

}
