/*
 * Parsed shape of the purchase config: a response holds two page configs and a local section, each
 * page holds three product sections, and each section holds a product list. Because every
 * parameter has a default, a no-argument call builds the whole empty tree.
 */
package app.purchase

/** The purchase config; every part is present, with empty lists, when the JSON leaves it out. */
class PurchaseConfigResponse(
    val uiConfig: PageConfig = PageConfig(),
    val openConfig: PageConfig = PageConfig(),
    val localConfig: ProductSection = ProductSection()
)

class PageConfig(
    val primarySection: ProductSection = ProductSection(),
    val secondarySection: ProductSection = ProductSection(),
    val extraSection: ProductSection = ProductSection()
)

class ProductSection(val products: List<PurchaseProduct> = emptyList())

/** productType is inapp or subs. */
class PurchaseProduct(val productId: String = "", val productType: String = "")
