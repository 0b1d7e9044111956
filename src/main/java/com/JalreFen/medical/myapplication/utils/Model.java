package com.JalreFen.medical.myapplication.utils;

/**
 * The screens' shared data; the dashboard only creates one.
 */
public class Model {
}
