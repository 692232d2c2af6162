package com.melriza.wuliu.model.carmanage;

/**
 * The same viewCarTeamDetail reply as PrivateMotorcadeListResult, read for a hired fleet.
 */
public class EmployDetailListResult extends PrivateMotorcadeListResult {
}
