/*
 * Empty model type that declares no fields or methods.
 */
package com.bravelix.taoapp.model;

public class Account {
}
