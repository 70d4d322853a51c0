package com.cyvelio.njanyathrikan;

// This class triggers generation of data bindings

public class DataBindingTriggerClass {
}
