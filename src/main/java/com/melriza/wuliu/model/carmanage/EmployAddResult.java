package com.melriza.wuliu.model.carmanage;

import com.melriza.wuliu.model.CommonResult;

/**
 * The replies of the fleet actions (add, remove, invite, join), in CommonResult's shape.
 */
public class EmployAddResult extends CommonResult {
}
