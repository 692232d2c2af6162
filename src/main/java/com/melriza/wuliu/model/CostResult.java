package com.melriza.wuliu.model;

/**
 * The freight total: result is kept as the server writes it.
 */
public class CostResult extends Common1Result {
}
