/*
 * Tests lookup of front systems by code in BillCenterSystemEnum.
 */
package kd.imc.sim.common.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BillCenterSystemEnumTest {

    @Test
    public void findsFrontSystemByCode() {
        // JieShun resolves to its constant and to its implementation class name.
        assertEquals(BillCenterSystemEnum.SYSTEM_JIE_SHUN, BillCenterSystemEnum.getInterfaceByCode("JieShun"));
        assertEquals("kd.imc.sim.billcenter.sys.impl.JieShunDataImpl",
                BillCenterSystemEnum.getInterfaceByCode("JieShun").getImpl());
        // 多个系统共用一个实现时，按编码仍能区分到具体系统
        assertEquals(BillCenterSystemEnum.SYSTEM_DAO_KONG_GZ, BillCenterSystemEnum.getInterfaceByCode("DKGZ"));
        assertEquals(BillCenterSystemEnum.SYSTEM_DAO_KONG.getImpl(), BillCenterSystemEnum.getInterfaceByCode("DKGZ").getImpl());
        // Both an unknown code and null return null; SourceBillWriteBackHelper.writeBack skips a
        // bill when this lookup returns null.
        assertNull(BillCenterSystemEnum.getInterfaceByCode("opera"));
        assertNull(BillCenterSystemEnum.getInterfaceByCode(null));
    }
}
