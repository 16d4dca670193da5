/*
 * Empty public class with no fields or methods.
 */
package ir.cafebazaar.poolakey.entity;

public class PurchaseInfoHelper {
}
