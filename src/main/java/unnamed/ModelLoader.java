package unnamed;

/** Says how to load one kind of model: which models it takes and the LoadData that fetches one. */
public interface ModelLoader {
    boolean handles(Object model);

    LoadData buildLoadData(Object model, int width, int height, Options options);
}
