package ir.bridavio.poolakey.entity;

public class PurchaseInfoHelper {
}
