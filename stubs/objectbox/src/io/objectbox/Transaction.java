// Stands in for ObjectBox's Transaction: the store's writes are applied at once, so it carries nothing.
package io.objectbox;

public class Transaction {
}
