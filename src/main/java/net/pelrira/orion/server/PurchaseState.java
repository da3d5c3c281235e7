package net.pelrira.orion.server;

/**
 *
 * Constants concerning the state of a purchase transaction.
 */
public enum PurchaseState {
  PURCHASED,
  CANCELED,
  REFUNDED,
}
