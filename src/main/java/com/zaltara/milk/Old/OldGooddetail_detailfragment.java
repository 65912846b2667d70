package com.zaltara.milk.Old;

import com.zaltara.milk.Fragments.Gooddetail_detailfragment;

/**
 * The old goods screen's page tab: the same goods page as Gooddetail_detailfragment.
 */
public class OldGooddetail_detailfragment extends Gooddetail_detailfragment {
}
