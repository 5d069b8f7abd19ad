#!/usr/bin/env bash
# Avvia la porta (start) o l'esempio della libreria (example) in target/run, copia
# di lavoro di conf/: l'updater crea current/, previous/, pending/ e updates/ accanto
# a updater.properties e lo riscrive. Il jar della porta e' messo in pending/lib.
# Uso: ./run.sh start [argomenti...] | ./run.sh example servizio mittente messaggio
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package \
  org.apache.maven.plugins:maven-dependency-plugin:3.8.1:build-classpath -Dmdep.outputFile=target/classpath.txt
mkdir -p target/run/pending/lib
[ -f target/run/updater.properties ] || cp conf/* target/run/
cp target/sole-client-*-porta.jar target/run/pending/lib/
cp="target/run:target/classes:$(cat target/classpath.txt)"
case "${1:-}" in
  start) shift; exec java -cp "$cp" sole.client.updater.Starter "$@" ;;
  example) shift; exec java -cp "$cp" example/SendServiceExample.java "$@" ;;
  *) echo "uso: $0 start [argomenti...] | $0 example servizio mittente messaggio" >&2; exit 2 ;;
esac
