package com.lanrono.driver.activity;

/** The go-home route page: the same page as SelectRoute. */
public class SelectRoute1 extends SelectRoute {
}
