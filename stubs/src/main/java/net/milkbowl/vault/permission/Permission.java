// Stand-in for the Vault API's permission service (not served on Maven Central; see README.md). Plug-ins only ask
// the ServicesManager for it by this type.
package net.milkbowl.vault.permission;

public abstract class Permission {
}
