/*
 * Turns a home section into a no-argument click callback that picks its destination from the
 * section's type, slug and id.
 */
package com.norlarel.fynecine.ui.home

import com.norlarel.fynecine.data.model.HomeSection

internal class HomeSectionClickAction(
    private val section: HomeSection,
    private val onGenreClick: (String, String) -> Unit,
    private val onSectionClick: (String, String, String) -> Unit,
    private val onSeeAllNetworksClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        val slug = section.slug
        // A null id becomes an empty string, so the id branch below is skipped.
        val id = section.id?.toString().orEmpty()
        // Genre and network sections open by slug; other sections use their id, then the slug.
        when {
            // A genre section without a slug falls through to the id and slug checks below.
            section.type == "genre" && slug != null -> onGenreClick(slug, section.title)
            section.type == "network" && slug != null -> onSectionClick("network", slug, section.title)
            // The networks list opens even when the section has no slug.
            section.type == "networks" -> onSeeAllNetworksClick()
            id.isNotEmpty() -> onSectionClick("custom", id, section.title)
            // With neither an id nor a slug, no branch matches and the click does nothing.
            slug != null -> onSectionClick("network", slug, section.title)
        }
    }
}
