/*
 * Immutable value for one tag: its id, its name and whether it is required rather than optional.
 * withRequired copies a tag with a new flag, and serialize joins the three fields with tabs,
 * writing the flag as 1 or 0, so id 7, name beach, required gives 7, tab, beach, tab, 1.
 */
package app.picker;

public final class Tag {
    public final long id;
    public final String name;
    public final boolean required;

    public Tag(long id, String name, boolean required) {
        x1.g.e(name, "name");
        this.id = id;
        this.name = name;
        this.required = required;
    }

    public static Tag withRequired(Tag tag, boolean required) {
        String name = tag.name;
        x1.g.e(name, "name");
        return new Tag(tag.id, name, required);
    }

    public final String serialize() {
        return this.id + "\t" + this.name + "\t" + (this.required ? 1 : 0);
    }

    /**
     * All three fields take part, so the same id with a different required flag is a different
     * Tag.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tag)) {
            return false;
        }
        Tag tag = (Tag) obj;
        return this.id == tag.id && x1.g.a(this.name, tag.name) && this.required == tag.required;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.required) + ((this.name.hashCode() + (Long.hashCode(this.id) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Tag(id=" + this.id + ", name=" + this.name + ", required=" + this.required + ")";
    }
}
