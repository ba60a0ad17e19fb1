// Stand-in for Bukkit's DoubleChest: a chest in the world that holds an inventory.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public class DoubleChest implements InventoryHolder {
}
