/*
 * Maps the system's special invoice type codes to the platform's special-element codes and tells
 * whether a code is supported for digital invoices; lookups scan the enum in declaration order.
 */
package kd.imc.sim.common.model.invoice;

/**
 * 数电特殊票种（特定业务）
 */
public class InvoiceSpecialType {

    /**
     * 是否数电可开具的特殊票种
     */
    public static boolean allEleSpecialType(String specialType) {
        // True only for the ten codes in the enum; null or an unlisted code gives false.
        return InvoiceSpecialTypeEnum.getBySpecialType(specialType) != null;
    }

    /**
     * 特殊票种编码与乐企特定要素编码
     */
    public enum InvoiceSpecialTypeEnum {
        OIL("E01", "01"),
        BUILD("E03", "03"),
        FREIGHT("E04", "04"),
        ESTATE_SALE("E05", "05"),
        ESTATE_LEASE("E06", "06"),
        VEHICLE_VESSEL("E07", "07"),
        TRAVELLER_TRANSPORTATION("E09", "09"),
        FARM_PRODUCE_SALE("E12", "12"),
        TOBACCO("E18", "18"),
        /**
         * PURCHASE is matched by 02, not an E-prefixed code, and maps to 16.
         */
        PURCHASE("02", "16");

        private final String specialType;
        private final String lqCode;

        InvoiceSpecialTypeEnum(String specialType, String lqCode) {
            this.specialType = specialType;
            this.lqCode = lqCode;
        }

        public String getLqCode() {
            return lqCode;
        }

        static InvoiceSpecialTypeEnum getBySpecialType(String specialType) {
            for (InvoiceSpecialTypeEnum type : values()) {
                if (type.specialType.equals(specialType)) {
                    return type;
                }
            }
            return null;
        }

        public static String getLqCodeBySpecialType(String specialType) {
            InvoiceSpecialTypeEnum type = getBySpecialType(specialType);
            // Unknown or null codes give an empty string rather than null: E05 gives 05, while X99
            // gives an empty string.
            return type == null ? "" : type.lqCode;
        }
    }
}
