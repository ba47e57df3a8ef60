package norterex;

// marker parameter type of the package-private constructors of the attribute nodes
class AccessMarker {
}
