#!/usr/bin/env bash
# ./run.sh test    builds the plugin jar and runs the tests
# ./run.sh server  starts the stand-in server with the plugin in ./server, reading console lines
set -e
cd "$(dirname "$0")"
DB=$PWD/.db
JDBC="jdbc:mysql://127.0.0.1:3307/DATABASE_ID?useSSL=false"

# A private MariaDB on 127.0.0.1:3307 that takes any account (DatabasePassword hides the plugin's).
start_db() {
	if ! mariadb-admin --socket="$DB/sock" ping >/dev/null 2>&1; then
		[ -d "$DB/data" ] || mariadb-install-db --no-defaults --datadir="$DB/data" --user="$(whoami)" >/dev/null
		mariadbd --no-defaults --datadir="$DB/data" --socket="$DB/sock" --port=3307 --bind-address=127.0.0.1 \
			--skip-grant-tables --user="$(whoami)" >"$DB/log" 2>&1 &
		for _ in $(seq 60); do mariadb-admin --socket="$DB/sock" ping >/dev/null 2>&1 && break; sleep 1; done
	fi
	mariadb --socket="$DB/sock" -e "CREATE DATABASE IF NOT EXISTS DATABASE_ID"
	mariadb --socket="$DB/sock" DATABASE_ID <schema.sql
}

case "$1" in
test)
	start_db
	mvn -B package
	;;
server)
	start_db
	mvn -q -B package -DskipTests
	mvn -q -B -pl stubs dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
	CP="$PWD/stubs/target/classes:$(cat stubs/target/classpath.txt)"
	mkdir -p server/plugins
	cp splug/target/M2M-*.jar server/plugins/
	java -cp "$CP" standin.CoinhiveStandIn 8095 0.00008 150 Steve=500000 Alex=20000 &
	trap "kill $!" EXIT
	cd server
	java -cp "$CP" -Dsplug.apiUrl=http://127.0.0.1:8095 -Dsplug.jdbcUrl="$JDBC" org.bukkit.Server
	;;
*)
	echo "usage: ./run.sh test|server" >&2
	exit 2
	;;
esac
