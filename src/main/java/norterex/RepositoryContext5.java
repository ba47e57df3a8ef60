package norterex;

public interface RepositoryContext5 {
	SessionFactory2 getRepository();

	PathChangeListener getRefreshListener();
}
