package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepoNode {
    static final Comparator nameComparator = new RefChildNameComparator();
    static final KeyMapper nameFunction = new NodeNameFunction();
    private static final Comparator nameOrder = new NodeNameComparator();
    private static final Comparator refOrder = new DescriptorNameComparator();
    private final List children;
    final NamedEntry item;
    final FilePath ref;
    private ConfigurableItem info;
    private List filteredChildren;
    private FileBackedItem detail;
    private RepoNode parent;

    public static RepoNode build(@NotNull RepositoryManager repos) {
        if (repos == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        RepoNode root = new RepoNode();
        Iterator iterator = repos.getRepositoriesInGroup(null).iterator();

        Repository4 rep;
        while(iterator.hasNext()) {
            rep = (Repository4)iterator.next();
            root.addChild(rep);
        }

        iterator = repos.getGroups().iterator();

        while(true) {
            while(iterator.hasNext()) {
                RepositoryGroup groupCtx = (RepositoryGroup)iterator.next();
                if (groupCtx != null) {
                    RepoNode group = root.addChild(groupCtx);
                    Iterator groupIterator = repos.getRepositoriesInGroup(groupCtx).iterator();

                    while(groupIterator.hasNext()) {
                        rep = (Repository4)groupIterator.next();
                        group.addChild(rep);
                    }
                }
            }

            return root;
        }
    }

    private RepoNode() {
        this.children = new ArrayList();
        this.item = null;
        this.ref = null;
    }

    private RepoNode(NamedEntry item) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        this.children = new ArrayList();
        this.item = item;
        this.ref = item instanceof Repository4 ? FilePath.EMPTY : null;
    }

    private RepoNode(FilePath ref) {
        if (ref == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        this.children = new ArrayList();
        this.ref = ref;
        this.item = null;
    }

    @Override
    public String toString() {
        if (this.item != null)
            return this.item.toString();
        else
            return this.ref != null ? this.ref.toDisplayString() : super.toString();
    }

    @NotNull
    public String displayName() {
        if (this.item != null)
            return this.item.getName().trim();
        else
            return this.ref != null ? this.ref.getName() : "";
    }

    @NotNull
    public List getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    public FilePath getRef() {
        return this.ref;
    }

    public NamedEntry getItem() {
        return this.item;
    }

    @Nullable
    public Repository4 getCommitItem() {
        return this.item instanceof Repository4 ? (Repository4)this.item : null;
    }

    @Nullable
    public RepositoryGroup getFileItem() {
        return this.item instanceof RepositoryGroup ? (RepositoryGroup)this.item : null;
    }

    @NotNull
    public String buildKey() {
        StringBuilder key = new StringBuilder();
        if (this.item != null) {
            key.append(this.item.toString());
            if (this.info != null) {
                key.append('\u0000');
                key.append(this.info.getDescriptor().getRelativePath());
            }
        }

        if (this.ref != null) {
            String refKey = this.ref.getName();
            if (refKey.length() > 0) {
                if (key.length() > 0)
                    key.append('\u0000');

                key.append(refKey);
            }
        }

        return key.toString();
    }

    @NotNull
    public RepoNode addChild(@NotNull NamedEntry entry) {
        if (entry == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        Preconditions.check(this.ref == null);
        RepoNode subCtx = new RepoNode(entry);
        this.insertSorted(subCtx);
        return subCtx;
    }

    @NotNull
    public RepoNode addChild(@NotNull FilePath ref) {
        if (ref == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        Preconditions.check(this.ref != null);
        RepoNode child = new RepoNode(ref);
        this.insert(child, nameOrder);
        return child;
    }

    public void detach() {
        this.parent.children.remove(this);
        this.parent = null;
    }

    public void moveTo(@NotNull RepoNode groupCtx) {
        if (groupCtx == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        this.detach();
        groupCtx.insertSorted(this);
    }

    @Nullable
    public FileBackedItem getDetail() {
        return this.detail;
    }

    @NotNull
    public FileBackedItem requireDetail() {
        FileBackedItem detail = this.detail;
        if (detail == null)
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        else
            return detail;
    }

    public void setDetail(@NotNull FileBackedItem detail) {
        if (detail == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        Preconditions.check(this.item instanceof Repository4);
        Preconditions.check(this.children.isEmpty());
        this.detail = detail;
    }

    public void clearAll() {
        Preconditions.check(this.item instanceof Repository4);
        this.detail = null;
        this.info = null;
        Iterator iterator = this.children.iterator();

        while(iterator.hasNext()) {
            RepoNode child = (RepoNode)iterator.next();
            child.parent = null;
        }

        this.children.clear();
        this.filteredChildren = null;
    }

    @Nullable
    public ConfigurableItem getInfo() {
        return this.info;
    }

    public void setInfo(@NotNull ConfigurableItem configurableItem) {
        if (configurableItem == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        else
            this.info = configurableItem;
    }

    @NotNull
    public List getFilteredChildren() {
        return this.filteredChildren == null ? Collections.emptyList() : this.filteredChildren;
    }

    public void setFilteredChildren(@NotNull Collection list) {
        if (list == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        if (list.isEmpty()) {
            this.filteredChildren = null;
        } else {
            this.filteredChildren = new ArrayList(list);
            Collections.sort(this.filteredChildren, refOrder);
            this.filteredChildren = Collections.unmodifiableList(this.filteredChildren);
        }
    }

    public void pruneTo(@NotNull Set allowed) {
        if (allowed == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        for(int i = this.children.size(); i-- > 0; ) {

            RepoNode child = (RepoNode)this.children.get(i);
            if (!allowed.contains(child))
                child.detach();
        }

    }

    @Nullable
    public RepoNode findChild(@NotNull String name) {
        if (name == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        Preconditions.check(this.ref != null);
        int i = CollectionSorter.binarySearch(this.children, name, nameComparator, nameFunction);
        return i >= 0 ? (RepoNode)this.children.get(i) : null;
    }

    @NotNull
    public RepoNode findRepoRoot() {
        Preconditions.check(this.info != null);
        if (this.item != null)
            return this;
        else {
            RepoNode ctx = this.parent.findRepoRoot();
            if (ctx == null)
                throw new IllegalStateException(String.format("@NotNull method must not return null"));
            else
                return ctx;
        }
    }

    @Nullable
    public RepoNode findNode(@NotNull TimestampedItem item) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        if (this.filteredChildren != null && this.filteredChildren.contains(item))
            return this;
        else {
            Iterator iterator = this.children.iterator();

            RepoNode found;
            do {
                if (!iterator.hasNext())
                    return null;

                RepoNode child = (RepoNode)iterator.next();
                found = child.findNode(item);
            } while(found == null);

            return found;
        }
    }

    private void insertSorted(@NotNull RepoNode item) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        this.insert(item, new NodeItemComparator(this));
    }

    private void insert(@NotNull RepoNode item, @NotNull Comparator comparator) {
        if (item == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));

        if (comparator == null)
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));

        Preconditions.check(item.parent == null);
        item.parent = this;
        int pos = Collections.binarySearch(this.children, item, comparator);
        if (pos < 0)
            pos = -1 - pos;

        this.children.add(pos, item);
    }
}
