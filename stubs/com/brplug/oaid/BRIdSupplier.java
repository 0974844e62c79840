// Stand-in for BRIdSupplier, what the maker's OAID helper hands over once the phone's OAID service answered.
package com.brplug.oaid;

public interface BRIdSupplier {
    String getOaid();
}
